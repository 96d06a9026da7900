package com.nornera.android.core.communication;

/**
 * Request abstraction
 */
public final class Request {

    /**
     * cancel() checks this for null before delegating. isTerminated() and isCanceled() call
     * through directly.
     */
    private CommunicationRequest communicationRequest;

    private Request(CommunicationRequest request) {
        communicationRequest = request;
    }

    /**
     * Cancels the underlying request, if there is one.
     */
    public void cancel() {
        if (communicationRequest != null) {
            communicationRequest.cancel();
        }
    }

    /**
     * Wraps the given communication request.
     */
    public static Request get(CommunicationRequest httpRequest) {
        return new Request(httpRequest);
    }

    /**
     * @return whether the underlying request is no longer active.
     */
    public boolean isTerminated() {
        return !(communicationRequest.isActive());
    }

    public boolean isCanceled() {
        return communicationRequest.isCanceled();
    }
}
