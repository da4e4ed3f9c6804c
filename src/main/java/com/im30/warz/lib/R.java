package com.im30.warz.lib;

public final class R {
}
