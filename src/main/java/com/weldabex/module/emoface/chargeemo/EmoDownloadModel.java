package com.weldabex.module.emoface.chargeemo;

/**
 * 表情下载队列模型类
 * 
 */
class EmoDownloadModel {
}
