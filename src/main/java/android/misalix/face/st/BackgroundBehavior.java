package android.misalix.face.st;

/** Extend this class to make a richer behaviors of background */
public class BackgroundBehavior extends BackgroundRenderer{

}
