/*
 * A dense matrix of doubles. The constructor copies each row, so the matrix owns its storage and
 * inversion can overwrite it in place. Transpose and Multiply each return a new Matrix and leave
 * their operands untouched.
 */
package com.prilenix.common.sevenparam;

/**
 * A dense matrix for the least-squares solution of the seven parameters.
 */
public class Matrix {
    private final double[][] e;
    private final int rows;
    private final int cols;

    public Matrix(double[][] elements) {
        rows = elements.length;
        // The column count comes from the first row, so an empty outer array throws here.
        cols = elements[0].length;
        e = new double[rows][];
        for (int i = 0; i < rows; i++) {
            // Cloning each row keeps the caller's array unchanged by later in-place inversion.
            e[i] = elements[i].clone();
        }
    }

    public double getElement(int row, int col) {
        return e[row][col];
    }

    /**
     * Swaps indices, so a 2×3 matrix gives a 3×2 one.
     */
    public Matrix Transpose() {
        double[][] t = new double[cols][rows];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                t[j][i] = e[i][j];
            }
        }
        return new Matrix(t);
    }

    /**
     * No size check: other must have as many rows as this has columns. The i-k-j loop order reads
     * other's rows one after another.
     */
    public Matrix Multiply(Matrix other) {
        double[][] p = new double[rows][other.cols];
        for (int i = 0; i < rows; i++) {
            for (int k = 0; k < cols; k++) {
                for (int j = 0; j < other.cols; j++) {
                    // Accumulates into p, relying on Java zero-filling new arrays.
                    p[i][j] += e[i][k] * other.e[k][j];
                }
            }
        }
        return new Matrix(p);
    }

    /**
     * Inverts this square matrix in place by Gauss-Jordan elimination with full pivoting; false
     * when it is singular (then its contents are undefined).
     */
    public boolean InvertGaussJordan() {
        // Assumes a square matrix; only rows is used as the size.
        int n = rows;
        int[] pivRow = new int[n];
        int[] pivCol = new int[n];
        for (int k = 0; k < n; k++) {
            double max = 0;
            // Full pivoting searches the whole lower-right block, starting at (k,k), for the
            // largest absolute value.
            for (int i = k; i < n; i++) {
                for (int j = k; j < n; j++) {
                    if (Math.abs(e[i][j]) > max) {
                        max = Math.abs(e[i][j]);
                        pivRow[k] = i;
                        pivCol[k] = j;
                    }
                }
            }
            // When every remaining entry is exactly 0 the matrix is singular; the earlier steps
            // have already changed e.
            if (max == 0) {
                return false;
            }
            // Moves the pivot to (k,k), recording the swapped row and column for undoing at the
            // end.
            swapRows(k, pivRow[k]);
            swapCols(k, pivCol[k]);
            // Turns the pivot into its reciprocal; the next loops use this stored value to scale
            // the pivot row, eliminate the other rows and build the pivot column.
            e[k][k] = 1 / e[k][k];
            for (int j = 0; j < n; j++) {
                if (j != k) {
                    e[k][j] *= e[k][k];
                }
            }
            for (int i = 0; i < n; i++) {
                if (i != k) {
                    for (int j = 0; j < n; j++) {
                        if (j != k) {
                            e[i][j] -= e[i][k] * e[k][j];
                        }
                    }
                }
            }
            for (int i = 0; i < n; i++) {
                if (i != k) {
                    e[i][k] = -e[i][k] * e[k][k];
                }
            }
        }
        // Undoes the swaps in reverse order with the roles exchanged. Example: for [[2,0],[0,4]],
        // k=0 picks 4 and swaps both the rows and the columns, and the elimination yields
        // [[0.25,0],[0,0.5]]. Undoing the k=0 swaps gives [[0.5,0],[0,0.25]], the true inverse.
        for (int k = n - 1; k >= 0; k--) {
            swapCols(k, pivRow[k]);
            swapRows(k, pivCol[k]);
        }
        return true;
    }

    private void swapRows(int a, int b) {
        double[] t = e[a];
        e[a] = e[b];
        e[b] = t;
    }

    private void swapCols(int a, int b) {
        for (double[] row : e) {
            double t = row[a];
            row[a] = row[b];
            row[b] = t;
        }
    }
}
