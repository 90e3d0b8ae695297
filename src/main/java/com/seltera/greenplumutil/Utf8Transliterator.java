/*
 * The Transliterator fixed to UTF-8, which forEncoding returns for UTF-8.
 */
package com.seltera.greenplumutil;

import java.nio.charset.StandardCharsets;

public class Utf8Transliterator extends Transliterator {
    public Utf8Transliterator() {
        super(StandardCharsets.UTF_8);
    }
}
