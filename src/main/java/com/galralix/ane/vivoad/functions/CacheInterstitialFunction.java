/*
 * Starts loading one interstitial ad through the vivo SDK and reports its callbacks to the AIR
 * side as status events. call builds the ad from the interstitial id and calls loadAd only when an
 * id is set and VivoADExtension.context holds no iad. onAdReady sets isIadReady, and onAdClose and
 * onAdFailed call destroyIad before dispatching.
 */
package com.galralix.ane.vivoad.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.galralix.ane.vivoad.VivoADExtension;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

public class CacheInterstitialFunction extends BaseFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		super.call(context, args);

		if (VivoADExtension.context.getIadId() != null) {
			// While iad is held, a repeat call starts nothing and returns null.
			if (VivoADExtension.context.iad == null) {
				AdParams.Builder builder = new AdParams.Builder(VivoADExtension.context.getIadId());
				VivoADExtension.context.iad = new UnifiedVivoInterstitialAd(activity, builder.build(), adListener);
				VivoADExtension.context.iad.loadAd();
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
					VivoADExtension.context.isIadReady = true;
					VivoADExtension.dispatchStatusEventAsync("onInterstitialCached","onInterstitialCached");
				}

				@Override
				public void onAdShow() {
					VivoADExtension.dispatchStatusEventAsync("onInterstitialShow","onInterstitialShow");
				}

				@Override
				public void onAdClick() {
					VivoADExtension.dispatchStatusEventAsync("onInterstitialClicked","onInterstitialClicked");
				}

				@Override
				public void onAdClose() {
					//请在该回调中释放广告资源
					VivoADExtension.context.destroyIad();
					// The close event here is named onInterstitialDismiss, unlike the Closed names
					// used by the video functions.
					VivoADExtension.dispatchStatusEventAsync("onInterstitialDismiss","onInterstitialDismiss");
				}

				@Override
				public void onAdFailed(VivoAdError vivoAdError) {
					VivoADExtension.context.destroyIad();
					// The payload is code and message joined by a comma; code 5 with message
					// timeout gives "5,timeout".
					VivoADExtension.dispatchStatusEventAsync("onInterstitialFailedReceive",vivoAdError.getCode() + "," +
							vivoAdError.getMsg());
				}
			};
	
}
