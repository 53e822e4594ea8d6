/*
 * Holds two endpoint URLs, each built once at class load by appending a path to Service.baseUrl.
 */
package com.dorronex.cloudtree.activities.baby_show.net;

import com.dorronex.cloudtree.model.Service;

public class HttpApi {
    public static final String baby_show_up_video_new = Service.baseUrl + "show/publish";//最新上传视频接口
    public static final String baby_show_edit_video_new = Service.baseUrl + "show/append";//编辑视频

}
