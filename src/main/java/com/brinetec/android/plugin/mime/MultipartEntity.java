package com.brinetec.android.plugin.mime;

/**
 * A multipart/form-data body; the encoding is httpmime's.
 */
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity
{
}
