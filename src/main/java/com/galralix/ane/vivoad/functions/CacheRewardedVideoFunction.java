/*
 * Starts loading one rewarded video ad through the vivo SDK and relays its ad and media callbacks
 * to the AIR side as status events. call creates the ad from the rewarded id only when an id is
 * set and VivoADExtension.context holds no rad. It then attaches the media listener, loads the ad
 * and re-arms the closed flag. Readiness from either listener sets isRadReady, and the reward
 * itself is reported only by onRewardVerify. The first close after a load, and any load failure,
 * call destroyRad before dispatching.
 */
package com.galralix.ane.vivoad.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.galralix.ane.vivoad.VivoADExtension;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

public class CacheRewardedVideoFunction extends BaseFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		super.call(context, args);

		if (VivoADExtension.context.getRadId() != null) {
			if (VivoADExtension.context.rad == null) {
				AdParams.Builder builder = new AdParams.Builder(VivoADExtension.context.getRadId());
				// This ad is built from the Application, whereas the interstitial functions pass
				// the Activity.
				VivoADExtension.context.rad = new UnifiedVivoRewardVideoAd(activity.getApplication(), builder.build(), adListener);
				VivoADExtension.context.rad.setMediaListener(videoListener);
				VivoADExtension.context.rad.loadAd();
				// Re-arms the close guard for the ad just created.
				closed = false;
			}
		}
		
		return null;
	}
	
	/**
	 * The first onAdClose after each load sets this, so repeated close callbacks destroy the ad
	 * and dispatch onRewardVideoClosed only once. The flag belongs to this function object, not to
	 * the shared context.
	 */
	private boolean closed = false;
	
	// 激励视频的监听
	private UnifiedVivoRewardVideoAdListener adListener = new
			UnifiedVivoRewardVideoAdListener() {
				@Override
				public void onAdReady() {
					//广告资源准备完毕
					VivoADExtension.context.isRadReady = true;
					VivoADExtension.dispatchStatusEventAsync("onRewardVideoCached","onRewardVideoCached");
				}

				@Override
				public void onAdShow() {
					VivoADExtension.dispatchStatusEventAsync("onRewardVideoShow","onRewardVideoShow");
				}

				@Override
				public void onAdClick() {
					VivoADExtension.dispatchStatusEventAsync("onRewardVideoClicked","onRewardVideoClicked");
				}

				@Override
				public void onAdClose() {
					if(!closed){
						closed = true;
						//请在该回调中释放广告资源
						VivoADExtension.context.destroyRad();
						VivoADExtension.dispatchStatusEventAsync("onRewardVideoClosed","onRewardVideoClosed");
					}
				}

				@Override
				public void onAdFailed(VivoAdError vivoAdError) {
					VivoADExtension.context.destroyRad();
					// onVideoError below dispatches the same event name, but only this path calls
					// destroyRad.
					VivoADExtension.dispatchStatusEventAsync("onRewardVideoLoadFail",vivoAdError.getCode() + "," +
					vivoAdError.getMsg());
				}

				@Override
				public void onRewardVerify() {
					VivoADExtension.dispatchStatusEventAsync("onRewardVideoRewarded","onRewardVideoRewarded");
				}
			};

	// 视频的监听
	private MediaListener videoListener = new MediaListener() {
		@Override
		public void onVideoStart() {
			VivoADExtension.dispatchStatusEventAsync("onRewardVideoStart","onRewardVideoStart");
		}

		@Override
		public void onVideoPlay() {
			VivoADExtension.dispatchStatusEventAsync("onRewardVideoPlay","onRewardVideoPlay");
		}

		@Override
		public void onVideoPause() {
			VivoADExtension.dispatchStatusEventAsync("onRewardVideoPause","onRewardVideoPause");
		}

		@Override
		public void onVideoCompletion() {
			VivoADExtension.dispatchStatusEventAsync("onRewardVideoComplete","onRewardVideoComplete");
		}

		@Override
		public void onVideoError(VivoAdError vivoAdError) {
			VivoADExtension.dispatchStatusEventAsync("onRewardVideoLoadFail",vivoAdError.getCode() + "," +
					vivoAdError.getMsg());
		}

		@Override
		public void onVideoCached() {
			// 广告资源准备完毕
			VivoADExtension.context.isRadReady = true;
			VivoADExtension.dispatchStatusEventAsync("onRewardVideoCached","onRewardVideoCached");
		}
	};
}
