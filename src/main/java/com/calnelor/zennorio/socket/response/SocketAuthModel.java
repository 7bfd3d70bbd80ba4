/*
 * Adds no fields to ApiResponse, so only the inherited members are parsed.
 */
package com.calnelor.zennorio.socket.response;

import app.model.response.ApiResponse;

public class SocketAuthModel extends ApiResponse {
}
