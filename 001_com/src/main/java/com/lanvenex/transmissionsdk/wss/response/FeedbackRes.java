package com.lanvenex.transmissionsdk.wss.response;

public class FeedbackRes {
}
