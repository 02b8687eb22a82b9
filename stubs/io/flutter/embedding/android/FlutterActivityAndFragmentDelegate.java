package io.flutter.embedding.android;

/** Stand-in for the delegate of FlutterActivity: it holds the attached engine. */
public class FlutterActivityAndFragmentDelegate {
    public io.flutter.embedding.engine.FlutterEngine flutterEngine;
}
