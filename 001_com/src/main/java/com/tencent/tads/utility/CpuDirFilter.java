package com.tencent.tads.utility;

public class CpuDirFilter {
}
