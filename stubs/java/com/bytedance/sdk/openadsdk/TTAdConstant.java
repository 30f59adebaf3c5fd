// Stand-in for the bytedance ad SDK (openadsdk), which no registry serves: its constants.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {

    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
