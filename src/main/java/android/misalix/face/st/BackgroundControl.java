package android.misalix.face.st;

/** Observe and control draw procession for {@link BackgroundRenderer}
 * <p>
 * Usually, the host will combine {@link BackgroundRenderer} to make a super component */
public interface BackgroundControl {

	/** Should draw square texture(Also called as HEAD texture) as a part of program?
	 * <p>
	 * And should make {@link BackgroundRenderer#getSurfaceTextureWrapper()}  update data? */
	boolean shouldDrawHeadBuffer();

	/** Should draw background full screen for camera? */
	boolean shouldDrawCameraFullScreen(BackgroundRenderer renderer);

	/** Should update surface texture's data */
	boolean shouldUpdateData(BackgroundRenderer renderer);

	/** When the square head texture is updated to framebuffer and its data is ready,
	 * the host will be informed, and it can do anything extra
	 * <p>
	 * When we call this method, we are now bound to the proper frame buffer.
	 * @param width is same to {@link BackgroundRenderer#frameBuffer_head}'s width
	 * @param height is same to {@link BackgroundRenderer#frameBuffer_head}'s height */
	void onCompleteHeadFrame(int width, int height);
}
