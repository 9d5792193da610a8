package android.misalix.face.st;

import android.misalix.SurfaceTextureWrapper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.misalix.components.ComponentActor;
import com.misalix.components.RenderComponent;
import com.misalix.gdx.MyFrameBuffer;
import com.misalix.gdx.MyTexture;

import java.nio.Buffer;

/** Draw a background picture, two components:
 * <ul>
 * <li>a full-screen texture to show video by camera
 * <li>a square texture drawn into {@link #frameBuffer_head}, as the input for TensorFlow
 * </ul>
 *
 * <p>
 * Steps:
 * <ol>
 * <li> the host provide a {@link BackgroundControl} instance by
 *      {@link #initControl(BackgroundControl)}, and a {@link SurfaceTextureWrapper}
 *      by {@link #initSurfaceTexture(SurfaceTextureWrapper)}
 * <li> Then call {@link #initFrameBuffer()} and {@link #initHeadVertex()}
 * </ol>
 * The control should process:
 * <ul>
 * <li> {@link BackgroundControl#onCompleteHeadFrame(int, int)} is the only timing in which
 *      we could process framebuffer data.
 * </ul>
 */
public class BackgroundRenderer extends RenderComponent {
	/**
	 * Orthographic projection for the 224x224 head buffer, set in initFrameBuffer; the batch's own
	 * matrices are saved here while drawing into that buffer.
	 */
	private Matrix4 pv_head = new Matrix4();
	private Matrix4 saved_proj = new Matrix4();
	private Matrix4 saved_view = new Matrix4();

	/** Square head buffer, 224*224, the input of TensorFlow image classification
	 */
	MyFrameBuffer frameBuffer_head;

	/** Provide camera data, by {@link #initSurfaceTexture(SurfaceTextureWrapper)}  */
	SurfaceTextureWrapper surfaceTextureWrapper;

	/** Controller for BackgroundRenderer, used to update and query control logic info.
	 * IMPORTANT: it will be queried at rendering main thread
	 * <p>
	 * NOTE: it is set by {@link #initControl(BackgroundControl)} */
	BackgroundControl control;

	/** square head fit full buffer */
	float[] head_vertex = new float[4 * 5];

	@Override public void enter() {
		super.enter();
		ComponentActor ca = getActor();
		if(surfaceTextureWrapper != null){
			updateScreenVertex(ca);
		}
	}

	/** Can be overridden by sub-classes  */
	public void init(){
	}

	/* Fits the screen vertices to the actor's
	 * {@link ComponentActor#getX() x}, {@link ComponentActor#getY() y},
	 * {@link ComponentActor#getWidth() width}, {@link ComponentActor#getHeight() height}  */
	private void updateScreenVertex(ComponentActor ca){
		// The vertex array holds four vertices of five floats each: x, y, packed color, u, v.
		// Positions sit at offsets 0, 5, 10 and 15.
		float x = ca.getX();
		float y = ca.getY();
		float w = ca.getWidth();
		float h = ca.getHeight();
		float x2 = x + w;
		float y2 = y + h;
		float[] v = surfaceTextureWrapper.getV();
		// The corner order is bottom-left, top-left, top-right, bottom-right; the UV writes in
		// setVertexUV follow the same order.
		v[0] = x;
		v[1] = y;
		v[5] = x;
		v[6] = y2;
		v[10] = x2;
		v[11] = y2;
		v[15] = x2;
		v[16] = y;
	}

	/**
	 * Full-range UV of 0..1 for the screen quad; does nothing until a wrapper is set.
	 */
	private void initScreenVertexUV(){
		if(surfaceTextureWrapper != null){
			setVertexUV(surfaceTextureWrapper.getV(), 0, 0, 1, 1);
		}
	}

	/** NOTE: call after {@link #initSurfaceTexture(SurfaceTextureWrapper)}*/
	public BackgroundRenderer initScreenVertexUV(float u1, float v1, float u2, float v2){
		// Throws a NullPointerException if no wrapper has been set yet, because the vertex array
		// comes from it.
		setVertexUV(surfaceTextureWrapper.getV(), u1, v1, u2, v2);
		return this;
	}

	private void initScreenVertexColor(float cc){
		if(surfaceTextureWrapper != null){
			surfaceTextureWrapper.setColor(cc);
		}
	}

	/** Init {@link #frameBuffer_head} as a 224*224 RGB888 buffer */
	public BackgroundRenderer initFrameBuffer(){
		// 224x224 matches the head quad corners written in initHeadVertex; changing one size
		// without the other leaves part of the buffer unfilled.
		frameBuffer_head = new MyFrameBuffer(Pixmap.Format.RGB888, 224, 224, false);
		pv_head.setToOrtho2D(0, 0, frameBuffer_head.getWidth(), frameBuffer_head.getHeight());
		return this;
	}

	public BackgroundRenderer initSurfaceTexture(SurfaceTextureWrapper wrapper) {
		if(wrapper == null){
			throw new NullPointerException("[WTF]: SurfaceTextureWrapper is null");
		}

		surfaceTextureWrapper = wrapper;
		// If the component is already attached, the screen quad is fitted now, because enter() has
		// already run without a wrapper.
		if(getActor() != null ){
			updateScreenVertex(getActor());
		}
		return this;
	}

	/** Init {@link #control} of {@link BackgroundControl} instance */
	public BackgroundRenderer initControl(BackgroundControl control) {
		this.control = control;
		return this;
	}

	static void setVertexUV(float[] v, float u1, float v1, float u2, float v2){
		// Both axes are flipped, so u1=0, u2=1 gives the texture coordinates 1 and 0, and the
		// image is mirrored on both axes.
		u1 = 1 - u1;
		u2 = 1 - u2;
		v1 = 1 - v1;
		v2 = 1 - v2;
		// UVs sit at offsets 3 and 4 of each five-float vertex.
		v[3] = u1;
		v[4] = v2;
		v[8] = u1;
		v[9] = v1;
		v[13] = u2;
		v[14] = v1;
		v[18] = u2;
		v[19] = v2;
	}

	/** Setup vertex' uv of {@link #frameBuffer_head} */
	public BackgroundRenderer setHeadVertexUV(float u1, float v1, float u2, float v2){
		setVertexUV(head_vertex, u1, v1, u2, v2);
		return this;
	}

	public BackgroundRenderer initHeadVertex(){
		head_vertex[0] = 0;   head_vertex[1] = 0;
		head_vertex[5] = 0;   head_vertex[6] = 224;
		head_vertex[10] = 224;  head_vertex[11] = 224;
		head_vertex[15] = 224;  head_vertex[16] = 0;

		float cc = Color.WHITE.toFloatBits();
		// Offset 2 of each vertex is the packed color; white leaves the texture unchanged.
		for (int i = 2; i < head_vertex.length; i+=5) {
			head_vertex[i] = cc;
		}

		// Samples only the middle 60% of the texture on v (0.2 to 0.8) across the full u range, to
		// get a square crop.
		setHeadVertexUV(0, 0.2f, 1, 0.8f);
		return this;
	}

	private ShaderProgram getShaderProgram(){
		return surfaceTextureWrapper.getShaderProgram();
	}

	public SurfaceTextureWrapper getSurfaceTextureWrapper(){
		return surfaceTextureWrapper;
	}

	@Override public void drawC(SpriteBatch batch, float parentAlpha) {
		// The batch is ended before the custom shader is set and drawn with, and it is begun again
		// at the end, so the caller's begin/end state is kept.
		boolean updateScreen = control.shouldDrawCameraFullScreen(this);
		if(updateScreen) {
			ComponentActor ca = getActor();
			ShaderProgram shaderProgram = getShaderProgram();

			float color = batch.getPackedColor();
			batch.end();
			batch.setColor(ca.getColor());
			control.shouldDrawHeadBuffer();
			batch.setShader(shaderProgram);
			batch.begin();
			draw_background(batch);
			batch.end();

			// Asked a second time: the head buffer is drawn only while the control allows it. For
			// CameraLogic this is only while no earlier frame is waiting for classification.
			if (control.shouldDrawHeadBuffer()) {
				if(surfaceTextureWrapper != null){
					surfaceTextureWrapper.tryUpdate();
				}
				draw_square_head_to_buffer(batch);
			}
			batch.setShader(null);
			batch.begin();
			batch.setPackedColor(color);
		}
	}

	/** {@link MyFrameBuffer#end()} will restore to full screen viewport
	 * @pre {@link #draw_background(SpriteBatch)} already done
	 * @pre need end() and begin()
	 * @post should end() and begin()
	 * @see BackgroundRenderer */
	void draw_square_head_to_buffer(SpriteBatch batch){
		/* has been updated texture by {@link #surfaceTextureWrapper#tryUpdate()  } */
		frameBuffer_head.begin();
		// Copies are needed because setProjectionMatrix and idt() below would change the batch's
		// live matrices; they are put back after the buffer ends.
		saved_proj.set(batch.getProjectionMatrix());
		saved_view.set(batch.getTransformMatrix());
		batch.setProjectionMatrix(pv_head); // will auto call setupMatrices()
		batch.getTransformMatrix().idt();
		batch.setShader(getShaderProgram());
		batch.begin();
		surfaceTextureWrapper.bind();
		batch.draw(surfaceTextureWrapper, head_vertex, 0, head_vertex.length);

		batch.end();
		/* read */
		MyTexture head = (MyTexture) frameBuffer_head.getColorBufferTexture();
		((Buffer) head.getBuffer()).clear();
		// Pixel rows of 224*3 bytes; alignment 1 keeps packing to match the tightly packed RGB
		// bytes.
		Gdx.gl.glPixelStorei(GL20.GL_UNPACK_ALIGNMENT, 1);

		// This runs while the head buffer is still bound, so a read inside the callback gets this
		// buffer's pixels.
		control.onCompleteHeadFrame(frameBuffer_head.getWidth(), frameBuffer_head.getHeight());

		// The framebuffer is ended before the matrices are restored, which puts the full-screen
		// viewport back.
		frameBuffer_head.end();
		batch.setTransformMatrix(saved_view);
		batch.setProjectionMatrix(saved_proj);
	}

	/** Default, draw full-screen background
	 * @pre end()
	 * @post end()*/
	void draw_background(SpriteBatch batch){
		// 20 floats are four vertices of five floats each.
		batch.draw(surfaceTextureWrapper, surfaceTextureWrapper.getV(), 0, 20);
	}

}
