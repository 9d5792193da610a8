package android.misalix.face;

/**
 * The older detector of the ClassifierWorker pipeline; it recognizes as TensorFlowModel2 does.
 */
public class TensorFlowObjectDetectionAPIModel extends TensorFlowModel2 {
}
