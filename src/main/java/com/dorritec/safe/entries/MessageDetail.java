package com.dorritec.safe.entries;

public class MessageDetail {

}
