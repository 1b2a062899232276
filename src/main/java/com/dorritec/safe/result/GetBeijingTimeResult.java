package com.dorritec.safe.result;

import com.dorritec.safe.entries.Result;

public class GetBeijingTimeResult extends Result {

}
