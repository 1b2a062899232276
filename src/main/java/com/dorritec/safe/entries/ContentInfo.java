package com.dorritec.safe.entries;

public class ContentInfo {

}
