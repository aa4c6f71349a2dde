package com.lanvenex.transmissionsdk.utils;

public class DefaultThreadFactory {
}
