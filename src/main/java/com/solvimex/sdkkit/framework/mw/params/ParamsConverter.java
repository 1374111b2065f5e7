/*
 * Copies each entry of a params container into a new Bundle, choosing the typed put method from
 * the value's runtime type and storing anything else as its string form.
 */
package com.solvimex.sdkkit.framework.mw.params;

import android.os.Bundle;

import com.solvimex.sdkkit.framework.mw.entity.ParamsContainer;

import java.util.Iterator;

/**
 * 参数转换器，将Container中的数据转换为Bundle
 *
 */
public final class ParamsConverter {
    /**
     * Container转换Bundle<br/>
     * 读取container中的value，然后根据value的数据类型放入到bundle的对应key中，其他类型按字符串放入<br/>
     *
     * @param container 容器
     * @return 转换之后的Bundle
     */
    public static Bundle toBundle(ParamsContainer container) {
        Bundle result = new Bundle();
        // A null container yields an empty Bundle rather than null.
        if (container == null) {
            return result;
        }
        
        Iterator<String> it = container.keySet().iterator();
        String key = null;
        Object value = null;
        while (it.hasNext()) {
            key = it.next();
            value = container.get(key);
            // Integer, Boolean and Float values go to their string form and back, which gives the
            // same value. A null value matches no branch and is stored as the string null, and a
            // Long 5 becomes the string 5.
            if (value instanceof String) {
                result.putString(key, String.valueOf(value));
            } else if (value instanceof Integer) {
                result.putInt(key, Integer.parseInt(String.valueOf(value)));
            } else if (value instanceof Boolean) {
                result.putBoolean(key, Boolean.parseBoolean(String.valueOf(value)));
            } else if (value instanceof Float) {
                result.putFloat(key, Float.valueOf(String.valueOf(value)));
            } else {
                result.putString(key, String.valueOf(value));
            }
        }
        return result;
    }
}
