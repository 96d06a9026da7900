/*
 * Bridges OkHttp's callback-based enqueue into a suspending call, sending the request through
 * Firebase Performance's OkHttp wrapper so it is traced. The coroutine resumes with the response
 * or throws the IOException, and cancelling the coroutine cancels the underlying call.
 */
package com.x3mads.android.xmediator.core.debuggingsuite.shared.infrastructure

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal suspend fun Call.await(): Response =
    suspendCancellableCoroutine { continuation ->
        FirebasePerfOkHttpClient.enqueue(
            this,
            object : Callback {
                override fun onResponse(
                    call: Call,
                    response: Response,
                ) {
                    // The caller receives the open Response and must close it; a cancelled
                    // coroutine never receives it, so it is closed here.
                    continuation.resume(response) { response.close() }
                }

                override fun onFailure(
                    call: Call,
                    e: IOException,
                ) {
                    // Cancelling the call makes OkHttp report a failure, but the continuation has
                    // already ended by then, so that failure is dropped instead of resumed a
                    // second time.
                    if (continuation.isCancelled) return
                    continuation.resumeWithException(e)
                }
            },
        )
        // Registered after enqueue; cancel() errors are swallowed so that cancellation cleanup
        // never throws out of the handler.
        continuation.invokeOnCancellation {
            try {
                cancel()
            } catch (_: Throwable) {
            }
        }
    }
