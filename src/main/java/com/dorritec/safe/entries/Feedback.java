package com.dorritec.safe.entries;

public class Feedback extends Result {

}
