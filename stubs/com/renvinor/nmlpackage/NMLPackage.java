/** Stand-in for the map engine's 3D model messages (the engine is a renderer, not rebuilt): each message keeps its bytes unparsed. */
package com.renvinor.nmlpackage;

import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class NMLPackage {
    private NMLPackage() {
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static final class ModelLODTree {
        public final byte[] data;

        private ModelLODTree(byte[] data) {
            this.data = data;
        }

        /**
         * Any bytes are taken as they are and none are checked, unlike a protobuf-generated
         * parseFrom, which throws InvalidProtocolBufferException on malformed data.
         */
        public static ModelLODTree parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new ModelLODTree(data);
        }
    }

    public static final class Mesh {
        public final byte[] data;

        private Mesh(byte[] data) {
            this.data = data;
        }

        public static Mesh parseFrom(InputStream in) throws IOException {
            return new Mesh(readAll(in));
        }
    }

    public static final class Texture {
        public final byte[] data;

        private Texture(byte[] data) {
            this.data = data;
        }

        public static Texture parseFrom(InputStream in) throws IOException {
            return new Texture(readAll(in));
        }
    }
}
