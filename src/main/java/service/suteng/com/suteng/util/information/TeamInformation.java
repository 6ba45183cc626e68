package service.suteng.com.suteng.util.information;

/**
 * Element type of the team lists in PersonalAddTeamActivity and PersonalInvitedTeamActivity.
 * Those lists are never filled, so it has no members.
 */
public class TeamInformation {
}
