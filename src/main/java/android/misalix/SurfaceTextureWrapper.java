package android.misalix;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Texture bound to GL_TEXTURE_EXTERNAL_OES that receives camera frames through a SurfaceTexture,
 * with its own quad vertices and shader.
 */
@TargetApi(19)
public class SurfaceTextureWrapper extends Texture {
	// showing the preview
	private SurfaceTexture surfaceTexture;
	private MyTextureDataV1 textureData;
	volatile boolean dataReady;

	private ShaderProgram shaderProgram;

	/**
	 * Vertex layout per corner: x, y, packed colour, u, v.
	 */
	final private float[] v = new float[5 * 4];  // 5 floats * 4 vertices

	/**
	 * Parameter data must be MyTextureData
	 *
	 * @param data MyTextureData, which need not contain any pixel data
	 */
	public SurfaceTextureWrapper(MyTextureDataV1 data)
	{
		super(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, Gdx.gl.glGenTexture(), data);
		textureData = data;
		// super sets the target before the filter and wrap calls and before the SurfaceTexture is
		// created, because those work on the external target.
		setFilter(minFilter, magFilter);
		setWrap(uWrap, vWrap);
		this.surfaceTexture = new SurfaceTexture(glHandle);
		// Called whenever a frame arrives; tryUpdate clears the flag after latching that frame.
		surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
			@Override
			public void onFrameAvailable(SurfaceTexture surfaceTexture) {
				SurfaceTextureWrapper.this.setDataStatus(true);
			}
        });

		initUV();
		setColor(Color.WHITE);

		String vertexShader = //
				"attribute vec4 a_position;\n" //
						+ "attribute vec4 a_color;\n" //
						+ "attribute vec2 a_texCoord0;\n" //
						+ "uniform mat4 u_projTrans;\n" //
						+ "varying vec4 v_color;\n" //
						+ "varying vec2 v_texCoords;\n" //
						+ "\n" //
						+ "void main()\n" //
						+ "{\n" //
						+ "   v_color = a_color;\n" //
						+ "   v_texCoords = a_texCoord0;\n" //
						+ "   gl_Position =  u_projTrans * a_position;\n" //
						+ "}\n";

		// External textures need the OES extension and a samplerExternalOES; the pow step
		// brightens the result with exponent 1/1.8.
		String fragmentShader = //
				"#ifdef GL_ES\n" //
						+ "#extension GL_OES_EGL_image_external : require\n" //
						+ "#define LOWP lowp\n" //
						+ "precision mediump float;\n" //
						+ "#else\n" //
						+ "#define LOWP \n" //
						+ "#endif\n" //
						+ "varying LOWP vec4 v_color;\n" //
						+ "varying vec2 v_texCoords;\n" //
						+ "uniform samplerExternalOES u_texture;\n" //
						+ "void main()\n" //
						+ "{\n" //
						+ "  vec4 cc = v_color * texture2D(u_texture, v_texCoords);\n" //
						+ "  cc.rgb = pow(cc.rgb, vec3(1.0/1.8));\n"
						+ "  gl_FragColor = cc;\n" //
						+ "}";

		shaderProgram = new ShaderProgram(vertexShader, fragmentShader);
		if (!shaderProgram.isCompiled()) {
			throw new GdxRuntimeException("compile gdx failed:" + shaderProgram.getLog());
		}
	}

	public float[] getV() {
		return v;
	}

	// ------ vertices
	public void setColor(float c) {
		// Starting at index 2 and stepping by 5 reaches the colour slot of each of the four
		// corners.
		for (int i=2; i<v.length; i+=5)
			v[i] = c;
	}

	public void setColor(Color color) {
		setColor(color.toFloatBits());
	}

	/**
	 * Sets full-texture coordinates, flipped on both axes by mapU and mapV.
	 */
	private void initUV() {
		v[3] = mapV(1);
		v[4] = mapU(0);
		v[9] = mapU(0);
		v[8] = mapV(0);
		v[13] = mapV(0);
		v[14] = mapU(1);
		v[19] = mapU(1);
		v[18] = mapV(1);
	}

	/**
	 * Flips the coordinate: 0 becomes 1 and 0.25 becomes 0.75.
	 */
	public static float mapU(float u) {
		return 1-u;
	}

	public static float mapV(float v) {
		return 1-v;
	}

	public SurfaceTextureWrapper setUV(float u1, float v1, float u2, float v2) {
		v[3] = mapV(v2);
		v[4] = mapU(u1);
		v[9] = mapU(u1);
		v[8] = mapV(v1);
		v[13] = mapV(v1);
		v[14] = mapU(u2);
		v[19] = mapU(u2);
		v[18] = mapV(v2);
		return this;
	}

	/**
	 * Corner order is (x,y), (x,y2), (x2,y2), (x2,y), which matches the UV slots set in setUV.
	 */
	public SurfaceTextureWrapper setRect(float x, float y, float width, float height) {
		float x2 = x + width;
		float y2 = y + height;
		v[0] = x;
		v[1] = y;
		v[5] = x;
		v[6] = y2;

		v[10] = x2;
		v[11] = y2;
		v[15] = x2;
		v[16] = y;
		return this;
	}

	// ------


	public ShaderProgram getShaderProgram() {
		return shaderProgram;
	}

	public void setDataStatus(boolean ready) {
		dataReady = ready;
	}

	public boolean isDataReady() {
		return dataReady;
	}

	public void updateSize(int w, int h) {
		// [FIXME]: this method should be protected by a critical-section
		textureData.setSize(w, h);
	}

	@Override
	public MyTextureDataV1 getTextureData() {
		return textureData;
	}

	public SurfaceTexture getSurfaceTexture() {
		return surfaceTexture;
	}

	/** @return the width of the texture in pixels */
	public int getWidth () {
		return textureData.getWidth();
	}

	/** @return the height of the texture in pixels */
	public int getHeight () {
		return textureData.getHeight();
	}

	/** Binds the texture to unit 0 and latches the latest frame of the surface texture. */
	public void load () {
		load(0);
	}

	/** Replaces the texture data, then binds the texture to unit 0 and latches the latest frame. */
	public void load (TextureData data) {
		load(data, 0);
	}

	@Override
	protected void reload () {
		reload(0);
	}

	/**
	 * A new GL handle is created here because the old one is gone after a context loss.
	 */
	public void reload (int unit) {
		glHandle = Gdx.gl.glGenTexture();
		load(unit);
	}

	public void load (TextureData data, int unit) {
		this.textureData = (MyTextureDataV1) data;
		load(unit);
	}

	/**
	 * updateTexImage latches the newest camera frame into whatever is bound, so the bind must come
	 * first; this needs the GL thread.
	 */
	void load (int unit) {
		if (surfaceTexture != null) {
			bind(unit);
			surfaceTexture.updateTexImage();
		}
	}

	public void tryUpdate() {
		load(); // updateTexImage
		setDataStatus(false);
	}

	@Override
	public void dispose () {
		surfaceTexture.release();
		super.dispose();
	}
}
