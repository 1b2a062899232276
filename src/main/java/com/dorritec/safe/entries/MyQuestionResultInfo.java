package com.dorritec.safe.entries;

public class MyQuestionResultInfo extends Result {

}
