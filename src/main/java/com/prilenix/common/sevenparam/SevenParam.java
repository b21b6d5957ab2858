/*
 * Fits and applies a seven-parameter 3-D similarity transform made of three offsets, a scale and
 * three small rotations. Calc7Para writes three linear equations per reference point, solves them
 * by least squares with Matrix transpose, multiply and Gauss-Jordan inversion calls, and packs the
 * result into a SevenP. CalcXYZby7Para applies such a SevenP to each point and copies the results
 * into the caller's array.
 */
package com.prilenix.common.sevenparam;

/**
 * <p>
 * 计算七参数及用七参数转换坐标的函数。
 *
 */
public class SevenParam {
    /**
     * 计算七参数
     *
     * @param curPoint     当前地方坐标参考点
     * @param destPoint     目标点坐标参考点
     * @return 七参数
     */
    public static SevenP Calc7Para(PointXYZdbl[] curPoint, PointXYZdbl[] destPoint) {

        SevenP SevenLs = new SevenP();

        //构造A
        double[][] a = new double[curPoint.length * 3][7];

        // Rows 3k, 3k+1 and 3k+2 hold the X, Y and Z equations of point k. The columns stand for
        // dx, dy, dz, the scale, and three rotations already multiplied by the scale, which keeps
        // the model linear. Point (1,2,3) gives the X row [1,0,0,1,0,-3,2]. With fewer than three
        // points there are at most six rows, so AᵀA cannot have full rank 7.
        for (int i = 0; i <= a.length - 1; i++) {
            if (i % 3 == 0)//1,4,7
            {
                a[i][0] = 1;
                a[i][1] = 0;
                a[i][2] = 0;
                a[i][3] = curPoint[i / 3].X;
                a[i][4] = 0;
                a[i][5] = -curPoint[i / 3].Z;
                a[i][6] = curPoint[i / 3].Y;
            } else if (i % 3 == 1)//2,5,8
            {
                a[i][0] = 0;
                a[i][1] = 1;
                a[i][2] = 0;
                a[i][3] = curPoint[i / 3].Y;
                a[i][4] = curPoint[i / 3].Z;
                a[i][5] = 0;
                a[i][6] = -curPoint[i / 3].X;
            } else if (i % 3 == 2)//3,6,9
            {
                a[i][0] = 0;
                a[i][1] = 0;
                a[i][2] = 1;
                a[i][3] = curPoint[i / 3].Z;
                a[i][4] = -curPoint[i / 3].Y;
                a[i][5] = curPoint[i / 3].X;
                a[i][6] = 0;
            }

        }
        //构造 b
        double[][] b = new double[curPoint.length * 3][1];
        // destPoint needs at least curPoint.length elements, stacked in the same X, Y, Z order as
        // the rows of A.
        for (int i = 0; i <= b.length - 1; i++) {
            if (i % 3 == 0) {
                b[i][0] = destPoint[i / 3].X;
            } else if (i % 3 == 1) {
                b[i][0] = destPoint[i / 3].Y;
            } else if (i % 3 == 2) {
                b[i][0] = destPoint[i / 3].Z;
            }
        }
        //实例化矩阵对象 A
        Matrix A = new Matrix(a);
        //实例化矩阵对象 B
        Matrix B = new Matrix(b);
        //构造转置矩阵
        Matrix AT = A.Transpose();
        // N = AᵀA is 7x7 and is used as its own inverse after the next call.
        Matrix N = AT.Multiply(A);
        //求逆矩阵
        N.InvertGaussJordan();
        //构造 AT * L 矩阵;
        B = AT.Multiply(B);
        //求 X=(AT * A)-1*(AT * L)
        B = N.Multiply(B);

        SevenLs.Xdelta = B.getElement(0, 0);
        SevenLs.Ydelta = B.getElement(1, 0);
        SevenLs.Zdelta = B.getElement(2, 0);
        // The scale is read first because the next three lines divide the fitted scaled rotations
        // by it. For example, a term of 2e-6 with scale 1.000001 gives Ex ≈ 2e-6. A fitted scale
        // of zero gives infinite or NaN rotations.
        SevenLs.scale = B.getElement(3, 0);//注意顺序，内部有使用
        SevenLs.Ex = B.getElement(4, 0) / SevenLs.scale;
        SevenLs.Ey = B.getElement(5, 0) / SevenLs.scale;
        SevenLs.Ez = B.getElement(6, 0) / SevenLs.scale;

        //TODO：计算残差
        return SevenLs;
    }

    /**
     * @param src   可以转换的点坐标
     * @param sevenP        计算的七参数
     * @param disPoint          素有目标都在此
     */
    public static void CalcXYZby7Para(PointXYZdbl[] src, SevenP sevenP, PointXYZdbl[] disPoint) {
        double Scale = sevenP.scale;
        // Multiplying by the scale undoes the division in Calc7Para, so each output coordinate is
        // exactly the fitted equation row.
        double Rx = sevenP.Ex * Scale;
        double Ry = sevenP.Ey * Scale;
        double Rz = sevenP.Ez * Scale;

        PointXYZdbl[] DisPoint = new PointXYZdbl[src.length];
        for (int i = 0; i <= src.length - 1; i++) {
            DisPoint[i] = new PointXYZdbl();
            // Example: src (1,2,3), scale 1, Ry 0, Rz 0.001 and Xdelta 10 give X = 10 + 1 - 0 +
            // 0.002 = 11.002.
            DisPoint[i].X = sevenP.Xdelta +
                    src[i].X * Scale +
                    0 -
                    Ry * src[i].Z +
                    Rz * src[i].Y;
            DisPoint[i].Y = sevenP.Ydelta +
                    src[i].Y * Scale +
                    Rx * src[i].Z +
                    0 -
                    Rz * src[i].X;
            DisPoint[i].Z = sevenP.Zdelta +
                    src[i].Z * Scale -
                    Rx * src[i].Y +
                    Ry * src[i].X +
                    0;
        }
        // 结果写入调用方的数组，超出其长度的部分不写
        if (disPoint != null) {
            // If disPoint is longer than src, its elements past src.length keep their old values.
            System.arraycopy(DisPoint, 0, disPoint, 0, Math.min(DisPoint.length, disPoint.length));
        }
    }
}
