/*
 * Calls onOperationsFinished when the remaining count reaches zero; for example, after
 * setAmountOfOperations(3), the third finishOperation call triggers it.
 */
package com.nornera.android.core.util;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class OperationsCounter
{

  private AtomicInteger remaining;

  public void finishOperation()
  {
    if(remaining.decrementAndGet() == 0)
    {
      onOperationsFinished();
    }
  }

  public void setAmountOfOperations(int ammount)
  {
    remaining = new AtomicInteger(ammount);
  }

  protected abstract void onOperationsFinished();

}
