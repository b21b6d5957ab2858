/*
 * Starts a passport request, given the INetCall that receives its outcome.
 */
package com.norvivia.volley.control;

public interface IGetPassportRequest {
    void getPassportRequest(INetCall inetcall);
}
