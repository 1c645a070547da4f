/*
 * Starts loading one full-screen video ad through the vivo SDK and turns the SDK's callbacks into
 * status events for the AIR side. call builds a UnifiedVivoInterstitialAd from the full-screen ad
 * id, attaches both listeners and calls loadVideoAd, but only when an id is set and
 * VivoADExtension.context holds no fad. The ad listener and the media listener then report
 * readiness, display, clicks, playback and errors. Readiness sets isFadReady, while onAdClose and
 * onAdFailed call destroyFad before their events go out.
 */
package com.galralix.ane.vivoad.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.galralix.ane.vivoad.VivoADExtension;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

public class CacheFullScreenVideoFunction extends BaseFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// Runs the inherited handling before the inherited activity field is read below.
		super.call(context, args);

		if (VivoADExtension.context.getFadId() != null) {
			// While fad is held, a repeat call starts no second load and just returns null.
			if (VivoADExtension.context.fad == null) {
				AdParams.Builder builder = new AdParams.Builder(VivoADExtension.context.getFadId());
				VivoADExtension.context.fad = new UnifiedVivoInterstitialAd(activity, builder.build(), adListener);
				VivoADExtension.context.fad.setMediaListener(videoListener);
				VivoADExtension.context.fad.loadVideoAd();
			}
		}

		return null;
	}

	// 插屏广告监听
	private UnifiedVivoInterstitialAdListener adListener = new
			UnifiedVivoInterstitialAdListener() {
				@Override
				public void onAdReady(boolean isVideoAd) {
					//广告资源准备完毕
					VivoADExtension.context.isFadReady = true;
					VivoADExtension.dispatchStatusEventAsync("onFullVideoCached","onFullVideoCached");
				}

				@Override
				public void onAdShow() {
					VivoADExtension.dispatchStatusEventAsync("onFullVideoShow","onFullVideoShow");
				}

				@Override
				public void onAdClick() {
					VivoADExtension.dispatchStatusEventAsync("onFullVideoClicked","onFullVideoClicked");
				}

				@Override
				public void onAdClose() {
					//请在该回调中释放广告资源
					VivoADExtension.context.destroyFad();
					VivoADExtension.dispatchStatusEventAsync("onFullVideoClosed","onFullVideoClosed");
				}

				@Override
				public void onAdFailed(VivoAdError vivoAdError) {
					VivoADExtension.context.destroyFad();
					// The payload is the error code and message joined by a comma; code 5 with
					// message timeout gives "5,timeout".
					VivoADExtension.dispatchStatusEventAsync("onFullVideoFailedReceive",vivoAdError.getCode() + "," +
					vivoAdError.getMsg());
				}
			};

	// 视频的监听
	private MediaListener videoListener = new MediaListener() {
		@Override
		public void onVideoStart() {
			VivoADExtension.dispatchStatusEventAsync("onFullVideoStart","onFullVideoStart");
		}

		@Override
		public void onVideoPlay() {
			VivoADExtension.dispatchStatusEventAsync("onFullVideoPlay","onFullVideoPlay");
		}

		@Override
		public void onVideoPause() {
			VivoADExtension.dispatchStatusEventAsync("onFullVideoPause","onFullVideoPause");
		}

		@Override
		public void onVideoCompletion() {
			VivoADExtension.dispatchStatusEventAsync("onFullVideoComplete","onFullVideoComplete");
		}

		@Override
		public void onVideoError(VivoAdError vivoAdError) {
			VivoADExtension.dispatchStatusEventAsync("onFullVideoLoadFail",vivoAdError.getCode() + "," +
					vivoAdError.getMsg());
		}

		// Sets the same flag and sends the same event as onAdReady, so readiness is reported
		// whichever of the two callbacks arrives.
		@Override
		public void onVideoCached() {
			// 广告资源准备完毕
			VivoADExtension.context.isFadReady = true;
			VivoADExtension.dispatchStatusEventAsync("onFullVideoCached","onFullVideoCached");
		}
	};
}
