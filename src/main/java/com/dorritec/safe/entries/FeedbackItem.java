package com.dorritec.safe.entries;

public class FeedbackItem extends Result {

}
