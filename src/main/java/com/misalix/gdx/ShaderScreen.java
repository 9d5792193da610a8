/*
 * Shows one raw NV21 frame, read from the internal asset nv21.yuv, by loading it into a 1920x1080
 * Background2 actor that is added to the screen's stage.
 */
package com.misalix.gdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.misalix.common.BaseGame;
import com.misalix.common.BaseScreen;

@Deprecated
public class ShaderScreen extends BaseScreen {
    public ShaderScreen(BaseGame game) {
        super(game);
        init();
    }

    Background2 background2;
    void init() {
        background2 = new Background2(1920, 1080);

        FileHandle fileHandle = Gdx.files.internal("nv21.yuv");
        byte[] data = fileHandle.readBytes();

        background2.updateNV21(data);

        stage.addActor(background2);

    }
}
