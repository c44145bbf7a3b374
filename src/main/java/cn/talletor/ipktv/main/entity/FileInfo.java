package cn.talletor.ipktv.main.entity;

/**
 * 上传文件信息类（FtpUpload 只声明了它的列表）
 */
public class FileInfo {

}
