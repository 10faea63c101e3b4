package obtatia.com.otter;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name built from this application's package name.
         */
        public static final String C2D_MESSAGE="obtatia.com.otter.permission.C2D_MESSAGE";
    }
}
