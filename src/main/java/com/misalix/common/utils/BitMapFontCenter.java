/*
 * Supplies the game's bitmap font, preferring one provided by the platform layer and otherwise
 * falling back to the asset manager's "font.fnt".
 */
package com.misalix.common.utils;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.misalix.common.Utils;
import com.misalix.platform.PlatformDC;

public class BitMapFontCenter{
    public static BitmapFont tryGet() {
        BitmapFont tmp = PlatformDC.get().tryGetBMF();
        if (tmp == null) {
            // Assumes font.fnt is already loaded, since AssetManager.get throws for an asset that
            // is not loaded.
            tmp = Utils.getBaseGame().getAssetManager().get("font.fnt");
        }
        return tmp;
    }
	
	public static BitmapFont getNormalFont() {
		BitmapFont bf = PlatformDC.get().tryGetBMF();
		if (bf == null) {
			AssetManager am = Utils.getBaseGame().getAssetManager();
			// Loads synchronously so the font is ready before get; finishLoading also completes
			// any other queued assets.
			am.load("font.fnt", BitmapFont.class);
			am.finishLoading();
			bf = am.get("font.fnt");
			
			// Linear filtering smooths glyphs when text is scaled; it is applied only to the
			// fallback font, not to the platform one.
			bf.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		return bf;
	}
	
}
