package com.galralix.ane.vivoad.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.galralix.ane.vivoad.VivoADExtension;

/**
 * init(interstitialId, fullScreenVideoId, rewardedVideoId) from the AIR app; an id left out stays
 * null, so its cache call loads nothing.
 */
public class InitFunction extends BaseFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		super.call(context, args);

		// One slot per id: arguments past the third are ignored, and missing ones stay null.
		String[] ids = new String[3];
		for (int i = 0; i < args.length && i < ids.length; i++) {
			try {
				ids[i] = args[i].getAsString();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		VivoADExtension.context.setIds(ids[0], ids[1], ids[2]);

		return null;
	}
}
