package com.calnelor.zennorio.socket.response;

import app.model.response.ApiResponse;

/**
 * 远程关闭游戏
 */
public class SocketCloseModel extends ApiResponse {
}
