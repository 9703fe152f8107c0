// Stand-in for boxing's picker settings (the picker library is not served here): the app asks for
// one image, which is all this picker gives.
package com.bilibili.boxing.model.config;

import java.io.Serializable;

public class BoxingConfig implements Serializable {
}
