package com.galralix.ane.vivoad;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.galralix.ane.vivoad.functions.CacheFullScreenVideoFunction;
import com.galralix.ane.vivoad.functions.CacheInterstitialFunction;
import com.galralix.ane.vivoad.functions.CacheRewardedVideoFunction;
import com.galralix.ane.vivoad.functions.InitFunction;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad ids handed in by the AIR app, and the interstitial (iad), full-screen video (fad) and
 * rewarded video (rad) ads while they are held.
 */
public class VivoADContext extends FREContext {

	/**
	 * Null until init sets them.
	 */
	private String iadId;
	private String fadId;
	private String radId;

	/**
	 * Set from outside this class; the destroy methods clear each ad together with its ready flag.
	 */
	public UnifiedVivoInterstitialAd iad;
	public UnifiedVivoInterstitialAd fad;
	public UnifiedVivoRewardVideoAd rad;

	/**
	 * Each flag returns to false in the matching destroy method.
	 */
	public boolean isIadReady = false;
	public boolean isFadReady = false;
	public boolean isRadReady = false;

	public void setIds(String iadId, String fadId, String radId) {
		this.iadId = iadId;
		this.fadId = fadId;
		this.radId = radId;
	}

	public String getIadId() {
		return iadId;
	}

	public String getFadId() {
		return fadId;
	}

	public String getRadId() {
		return radId;
	}

	/**
	 * Each destroy drops its ad, so the next cache call loads a new one.
	 */
	public void destroyIad() {
		iad = null;
		isIadReady = false;
	}

	public void destroyFad() {
		fad = null;
		isFadReady = false;
	}

	public void destroyRad() {
		rad = null;
		isRadReady = false;
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		// The AIR app calls these by name; each call builds a new map.
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("init", new InitFunction());
		functions.put("cacheInterstitial", new CacheInterstitialFunction());
		functions.put("cacheFullScreenVideo", new CacheFullScreenVideoFunction());
		functions.put("cacheRewardedVideo", new CacheRewardedVideoFunction());
		return functions;
	}

	@Override
	public void dispose() {
		// Drops all three ads and their ready flags when the runtime disposes the context.
		destroyIad();
		destroyFad();
		destroyRad();
	}
}
