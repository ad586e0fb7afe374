// Stand-in for the Facebook SDK (its artifacts cannot be resolved here): only the calls this project makes.
package com.facebook;

public class GraphResponse {
}
