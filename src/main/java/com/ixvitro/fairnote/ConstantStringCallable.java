/*
 * Stateless Callable that takes no input and returns one fixed string literal; it computes nothing
 * and cannot throw.
 */
package com.ixvitro.fairnote;

import java.util.concurrent.Callable;

public final class ConstantStringCallable implements Callable<String> {

    public ConstantStringCallable() {
    }

    @Override
    public String call() {
        // The literal is returned as is, and Java interns literals, so every call yields the same
        // non-null String instance.
        return "m4tqiP9IaSbWUaRbmqR+ErMAK+rnIXi3R7RFR/IADfbTnuHEQWTdxQQkp64s6pDbJOe7pa105SvZlHuAtlLHWLUcPnqD8Q5gzWTVQS9yg2oTaRHdh/+QNoudxsHs/uKG2zk21OClNR5x/4wCCMDK8CLcyezVNclZyvvhaHLlLjqgNZxDTasYKtzboMviDZVO6V0V7jzDTX+/+IOPvtn+DLFzxNYHfACvrAE6tAHKNSJGhS/sOuOHdaFSNgadYV70xqZNNgilnQ4sXeNCuoJOoCkiOUkmaRAMZcKKbO0EYYNh5d/QTvNVDkL+SIttbMQz+V8YtvnayvJBqMADqvzxbxxgozICuWkGVDM8DwXsNkZnOCly0rYZuCOFwuRwJe639Xa7RZ4aH8IULyRiljLp6braRAGWASvHWOL4B0bwjkKHn9TIbevCFXmdsdhDPtwxmj4ZkG2C53R+EVCB6YN9BacanDXDe5dd8+ryJ7B65J4RW3yYGlt0hiQhg7dTXt4sXd1LTloYxEH1CMuXDinjgaPAF3WRtHVU9IV+5o+hBa3WnRCbUlPF0hDBc8fHKKty/Bha66GswD2eexEcrEbzM3ewJXA9Smgvdke3/muxpczpWonwJyqY67QaeB6p9KtyE7oE4EoXPT/5LPyOavbRxlv65F2SoHRgQCUxFbrbf54GBH2mVqowgE0g9KQ=";
    }
}
