package com.dorritec.safe.entries;

public class TravorNewsPhoto extends Result {

}
