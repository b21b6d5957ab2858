/** Stand-in for the map engine's triangle mesh (the engine is a renderer, not rebuilt): keeps vertices, texture coordinates, normals and triangles. */
package com.renvinor.utils;

import java.util.Arrays;

public class TriangleMesh {
    public final float[] vertices;
    public final float[] texCoords;
    public final float[] normals;
    public final int[] triangles;

    private TriangleMesh(float[] vertices, float[] texCoords, float[] normals, int[] triangles) {
        this.vertices = vertices;
        this.texCoords = texCoords;
        this.normals = normals;
        this.triangles = triangles;
    }

    public static Builder builder(int vertexCount, int texCoordCount, int normalCount, int triangleCount) {
        return new Builder(vertexCount, texCoordCount, normalCount, triangleCount);
    }

    public static class Builder {
        private final float[] vertices;
        private final float[] texCoords;
        private final float[] normals;
        private final int[] triangles;
        private int vertexIndex, texCoordIndex, normalIndex, triangleIndex;

        private Builder(int vertexCount, int texCoordCount, int normalCount, int triangleCount) {
            vertices = new float[vertexCount * 3];
            texCoords = new float[texCoordCount * 2];
            normals = new float[normalCount * 3];
            triangles = new int[triangleCount * 3];
        }

        public void addVertex(float x, float y, float z) {
            vertices[vertexIndex++] = x;
            vertices[vertexIndex++] = y;
            vertices[vertexIndex++] = z;
        }

        public void addTexCoord(float u, float v) {
            texCoords[texCoordIndex++] = u;
            texCoords[texCoordIndex++] = v;
        }

        public void addNormal(float x, float y, float z) {
            normals[normalIndex++] = x;
            normals[normalIndex++] = y;
            normals[normalIndex++] = z;
        }

        public void addTriangle(int a, int b, int c) {
            triangles[triangleIndex++] = a;
            triangles[triangleIndex++] = b;
            triangles[triangleIndex++] = c;
        }

        public TriangleMesh build() {
            return new TriangleMesh(Arrays.copyOf(vertices, vertexIndex), Arrays.copyOf(texCoords, texCoordIndex), Arrays.copyOf(normals, normalIndex),
                    Arrays.copyOf(triangles, triangleIndex));
        }
    }
}
