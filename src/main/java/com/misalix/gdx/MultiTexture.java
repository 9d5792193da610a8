/*
 * Pairs textures with the shader sampler names they feed, where index i also means texture unit i.
 * bind walks from the last texture to the first so unit 0 is bound last and stays active. unbind
 * clears every used unit. loadAll uploads the MyTexture entries into their units and then
 * reactivates unit 0. dispose releases only the MyTexture entries and then empties both lists.
 */
package com.misalix.gdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

public class MultiTexture implements Disposable {
    Array<Texture> textures = new Array<Texture>();
    Array<String> sampler_names = new Array<String>();


    public MultiTexture() {
    }

    public MultiTexture addTexture(Texture texture, String sampler_name) {
        // Names compare by equals and textures by identity. A duplicate throws before either array
        // changes, which keeps the two arrays the same length.
        if (sampler_names.contains(sampler_name, false))
            throw new IllegalArgumentException("sampler name exists");
        if (textures.contains(texture, true))
            throw new IllegalArgumentException("texture exists");

        textures.add(texture);
        sampler_names.add(sampler_name);
        return this;
    }

    public Texture getTexture(int i) {
        return textures.get(i);
    }

    public Texture getTexture0() {
        // Throws when no texture has been added.
        return textures.first();
    }

    // 纹理 i=0 最后绑定
    public void bind(ShaderProgram shaderProgram) {
        for (int i=textures.size-1;i>=0;i--) {
            Texture texture = textures.get(i);
            // With three textures this binds units 2, 1, then 0, and sets each sampler to its unit
            // number.
            texture.bind(i);
            shaderProgram.setUniformi(sampler_names.get(i), i);
        }
    }

    // 绑定多个纹理, 没法bind(0)
    public void unbind() {
        for (int i=textures.size-1;i>=0;i--) {
            Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0 + i);
            Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, 0);
        }
    }

    // 加载完成后切回纹理单元0
    public void loadAll() {
        for (int i=textures.size-1;i>=0;i--) {
            Texture texture = textures.get(i);
            if (texture instanceof MyTexture) {
                MyTexture mt = (MyTexture) texture;
                mt.load(i);
            }
        }
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
    }


    @Override
    public void dispose() {
        for (int i=textures.size-1;i>=0;i--) {
            Texture texture = textures.get(i);
            if (texture instanceof MyTexture) {
                texture.dispose();
            }
        }
        textures.clear();
        sampler_names.clear();
    }
}
