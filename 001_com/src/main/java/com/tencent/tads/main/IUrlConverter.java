package com.tencent.tads.main;

public class IUrlConverter {
}
