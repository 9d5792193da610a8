/*
 * Single-method callback through which a caller asks for the camera to start.
 */
package com.misalix.entry;

public interface CameraRequest {
	
	void startCamera();
}
