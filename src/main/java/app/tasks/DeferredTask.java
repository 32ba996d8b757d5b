/*
 * Stores a target and two arguments so one object can serve as a critical section, a failable
 * runnable, a failable supplier or a failable boolean supplier. The interface method that is
 * invoked decides which static helper receives target, arg1 and arg2; only getAsBoolean reads
 * kind. The target must have the type that method casts to, or a ClassCastException is thrown when
 * it runs.
 */
package app.tasks;

import com.android.billingclient.api.g;
import com.android.billingclient.api.j_2;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import net.quamefen.snake.client.android.AndroidPaymentSystemManager;
import net.quamefen.snake.game.command.FPaymentResult;

import org.apache.commons.lang3.Functions;
import org.apache.commons.lang3.function.Failable;
import org.apache.commons.lang3.function.FailableBiPredicate;
import org.apache.commons.lang3.function.FailableBooleanSupplier;

public final class DeferredTask implements SynchronizationGuard.CriticalSection, Functions.FailableRunnable,
        Functions.FailableSupplier, FailableBooleanSupplier {
  public final int kind;
  public final Object arg1;
  public final Object arg2;
  public final Object target;

    /**
     * Unlike ActionRunnable, kind is the second constructor argument here.
     */
    public DeferredTask(Object target, int kind, Object arg1, Object arg2) {
      this.kind = kind;
      this.target = target;
      this.arg1 = arg1;
      this.arg2 = arg2;
   }

   @Override
   public Object execute() {
      return DefaultScheduler.a((DefaultScheduler)this.target, (TransportContext)this.arg1, (EventInternal)this.arg2);
   }

   @Override
   public Object get() {
      return Functions.p((Functions.FailableBiFunction)this.target, this.arg1, this.arg2);
   }

   @Override
   public boolean getAsBoolean() {
      // Kind 4 uses the Functions helper; every other kind uses the Failable one.
      switch(this.kind) {
      case 4:
         return Functions.d((Functions.FailableBiPredicate)this.target, this.arg1, this.arg2);
      default:
         return Failable.k((FailableBiPredicate)this.target, this.arg1, this.arg2);
      }
   }

   @Override
   public void run() {
      Functions.f((Functions.FailableBiConsumer)this.target, this.arg1, this.arg2);
   }

   /**
    * Unlike the other methods, this one adds a billing result and token supplied by the caller to
    * the two stored arguments.
    */
   public void dispatchPurchase(g billingResult, String purchaseToken) {
      AndroidPaymentSystemManager.invokeTransactionSuccessCallback((AndroidPaymentSystemManager)this.target, (FPaymentResult)this.arg1, (j_2)this.arg2, billingResult, purchaseToken);
   }
}
