// Stand-in for the Tencent QQ open SDK: its internal utility class; i(String) gives the string's UTF-8 bytes.
package com.tencent.open.utils;

import java.nio.charset.StandardCharsets;

public class k {
    public static byte[] i(String s) { return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8); }
}
