// Stand-in for the Douyin open SDK's video object (com.bytedance.sdk.open.aweme.base.VideoObject): the file paths.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class VideoObject {

    public ArrayList<String> mVideoPaths;
}
