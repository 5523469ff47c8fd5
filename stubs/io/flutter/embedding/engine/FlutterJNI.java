/*
 * Stand-in for the Flutter engine's FlutterJNI, a bridge to the native engine, which is not
 * rebuilt: this host has no SurfaceControl support.
 */
package io.flutter.embedding.engine;

public class FlutterJNI {
    public boolean IsSurfaceControlEnabled() {
        return false;
    }
}
