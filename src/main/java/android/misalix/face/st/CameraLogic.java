package android.misalix.face.st;

import android.misalix.face.FPS;
import android.misalix.face.Recognition;
import android.misalix.face.TensorFlowModel2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.misalix.common.BaseScreen;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** Manage TensorFlow classification work
 * <p>
 * THREAD Problem:
 * TensorFlow model runs in another new thread
 * <p>
 * This class is for single {@link TensorFlowModel2} only */
public class CameraLogic implements Runnable, BackgroundControl {
	private static final String TAG = CameraLogic.class.getSimpleName();

	private FPS fps = new FPS(30);

	private TensorFlowModel2 model2;

	/** time cost of the last classify work, in ms */
	private float run_delay;

	private boolean running;

	/** Screen passed in {@link #onResume(BaseScreen)} */
	private BaseScreen screen;

	private GameLogic gameLogic;

	/** Set once the screen is resumed */
	private boolean isReady = false;

	/** Stops the classify thread loop */
	private volatile boolean quit = false;

	private volatile boolean head_buffer_ready = false;

	/** Classify thread, started in {@link #setup(TensorFlowModel2, GameLogic)} */
	private Thread classify_thread;

	/** Makes this class ready to work and starts the classify thread. */
	public CameraLogic setup(TensorFlowModel2 model2, GameLogic gameLogic){
		this.model2 = model2;
		this.gameLogic = gameLogic;

		classify_thread = new Thread(this);
		classify_thread.start();

		return this;
	}

	/* Not thread-safe */
	public BaseScreen getScreen(){ return screen; }

	public TensorFlowModel2 getModel2() {
		return model2;
	}

	/** PAUSE means inform me the screen will exit */
	public void onPause(BaseScreen screen) {
		if(gameLogic != null) gameLogic.onPause(this);
		running = false;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	/** RESUME means inform me the screen will enter */
	public void onResume(BaseScreen screen) {
		this.screen = screen;
		if(gameLogic != null) gameLogic.onResume(this);
		isReady = true;
		running = true;
	}

	/** Stops the classify thread */
	public void dispose(BaseScreen screen) {
		quit = true;
		classify_thread.interrupt();
	}

	@Override public boolean shouldDrawCameraFullScreen(BackgroundRenderer renderer) {
		return isReady;
	}

	@Override public boolean shouldUpdateData(BackgroundRenderer renderer) {
		return isReady && running;
	}

	/** Forbids drawing a new head frame until the last one has been classified */
	@Override public boolean shouldDrawHeadBuffer() {
		// While head_buffer_ready is true, the classify thread owns the input tensor, so no new
		// frame is drawn or read.
		return isReady && running && !head_buffer_ready;
	}

	/** Reads the head frame into the model's input tensor and wakes the classify thread.
	 * Called in the GL thread */
	@Override public void onCompleteHeadFrame(int width, int height) {
		// Writes to the model's input tensor only when it is free; the notify below always
		// happens.
		if(!head_buffer_ready){
			ByteBuffer bb = model2.getInputTensor().buffer();
			((Buffer) bb).clear();
			// Reads width*height*3 bytes; for 224x224 that is 150528 bytes, which the input tensor
			// buffer must hold.
			Gdx.gl.glReadPixels(0, 0, width, height, GL20.GL_RGB, GL20.GL_UNSIGNED_BYTE, bb);
			// From this point the classify thread owns the tensor, until it clears this flag after
			// classify().
			head_buffer_ready = true;
		}

		synchronized (this){
			// Wakes the classify thread early instead of letting it wait out the 30 ms timeout.
			notify();
		}
	}

	@Override public void run() {
		while(!quit) _loop();
		System.out.println("END CLASSIFY THREAD");
	}

	private void _loop(){
		try {
			_loop_();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void _loop_() throws InterruptedException {
		synchronized (this){
			// The wait is bounded at 30 ms, so quit is checked again at least that often even
			// without a notify.
			if(!head_buffer_ready) wait(30);
		}

		if(head_buffer_ready) {
			List<Recognition> list = classify();
			// Cleared only after classification finishes, so the GL thread can't overwrite the
			// tensor while the model reads it.
			head_buffer_ready = false;

			onClassifyFinish(list);
		}
	}

	private List<Recognition> classify() {
		List<Recognition> recognitions = new ArrayList<>();
		long t0 = System.currentTimeMillis();
		recognitions = model2.recognizeImage(recognitions, null);
		long dt = System.currentTimeMillis() - t0;
		run_delay = dt;

		fps.addFrame();
		// Logs the classify time and the rolling rate from the FPS counter built with 30.
		System.out.printf("tag='%s', classify work cost %d ms, fps = %.2f\n", TAG, dt, fps.fps());
		return recognitions;
	}

	public float getRunDelay(){
		return run_delay;
	}

	void postRecognizeResult(List<Recognition> list){
		for(int i=0;i<list.size(); i++){
			Recognition r = list.get(i);
			// Only results with confidence above 0.5 are logged, shown as a percentage.
			if(r.getConfidence() > 0.5f){
				System.out.printf("result = %s, confidence = %.2f%%\n", r.toString(), r.getConfidence() * 100);
			}
		}

		List<Recognition> result = new ArrayList<>();
		result.clear();
		result.addAll(list);
	}

	/**
	 * Classify Thread, be called after {@link #classify()}
	 */
	private void onClassifyFinish(List<Recognition> list) {
		if(gameLogic != null){
			gameLogic.postResult(list, this);
		}
	}

}
