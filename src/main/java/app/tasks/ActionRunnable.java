/*
 * Packs one deferred call into a Runnable: the target, three arguments and a kind code fixed at
 * construction, which run casts and forwards to one static method. Kinds 0 to 3 pick the
 * scheduler, text callback, payment consume result and interstitial ad handlers; any other kind
 * reaches the rewarded ad handler. The casts happen only in run, so a mismatched argument throws
 * ClassCastException at that point rather than at construction.
 */
package app.tasks;

import com.android.billingclient.api.g;
import com.android.billingclient.api.j_2;
import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;

import net.quamefen.snake.client.GameApplication;
import net.quamefen.snake.client.android.AndroidPaymentSystemManager;
import net.quamefen.snake.client.android.ads.AndroidAdmobInterstitialAd;
import net.quamefen.snake.client.android.ads.AndroidAdmobRewardedAd;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.game.command.FPaymentResult;

public final class ActionRunnable implements Runnable {
   public final int kind;
   public final Object arg1;
   public final Object arg2;
   public final Object arg3;
   public final Object target;

   /**
    * Argument order must match what the chosen branch of run casts; kind comes last here but is
    * read first.
    */
   public ActionRunnable(Object target, Object arg1, Object arg2, Object arg3, int kind) {
      this.kind = kind;
      this.target = target;
      this.arg1 = arg1;
      this.arg2 = arg2;
      this.arg3 = arg3;
   }

   @Override
   public void run() {
      switch(this.kind) {
      case 0:{
         DefaultScheduler.b((DefaultScheduler)this.target, (TransportContext)this.arg1, (TransportScheduleCallback)this.arg2, (EventInternal)this.arg3);
         break;
      }
      case 1:{
         GameApplication.invokeTextCallback((GameApplication)this.target, (String)this.arg1, (String)this.arg2, (Runnable)this.arg3);
         break;
      }
      case 2:{
         AndroidPaymentSystemManager.invokeConsumeResult((AndroidPaymentSystemManager)this.target, (g)this.arg1, (FPaymentResult)this.arg2, (j_2)this.arg3);
         break;
      }
      case 3:{
         AndroidAdmobInterstitialAd.invokeShowCallbacks((AndroidAdmobInterstitialAd)this.target, (Runnable)this.arg1, (Runnable)this.arg2, (Consumer)this.arg3);
         break;
      }
      // The default covers every value not listed, not just 4.
      default:
      AndroidAdmobRewardedAd.invokeShowCallbacks((AndroidAdmobRewardedAd)this.target, (Runnable)this.arg1, (Runnable)this.arg2, (Consumer)this.arg3);
      }
   }
}
