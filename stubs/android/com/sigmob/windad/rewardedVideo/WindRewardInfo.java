// Stand-in for the Sigmob ad SDK (com.sigmob.windad): the reward handed over when a rewarded video closes.
package com.sigmob.windad.rewardedVideo;

public class WindRewardInfo {
}
