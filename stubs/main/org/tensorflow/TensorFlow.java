// Stand-in for the maker's fork of TensorFlow's Java API, which no registry serves and whose natives
// exist nowhere: plain Java with the members the code calls, no native library.
package org.tensorflow;

public final class TensorFlow {
    public static String version() {
        return "stand-in (no natives)";
    }
}
