{
  "a01": {
    "temp": "0", "tempType": "cover", "thumb": "img/thumb/a01_thumb.jpg", "maskImg": "img/tempMask/a01_mask.png", "isChoice": false,
    "imgPoint1": {"x": 0, "y": 0}, "imgPoint2": {"x": 640, "y": 780},
    "titleDirection": "l", "addressPoint": {"x": 40, "y": 800}, "timePoint": {"x": 40, "y": 840}, "tagPoint": {"x": 40, "y": 880},
    "textDirection": "l", "isVertical": false,
    "text1": "请填写标题", "text1Point": {"x": 40, "y": 800}, "text2": "请填写副标题", "text2Point": {"x": 40, "y": 860},
    "tipsPoint": {"x": 560, "y": 800}, "contentPoint": {"w": 560, "h": 100, "x": 40, "y": 900},
    "headImgPoint": {"w": 80, "h": 80, "x": 40, "y": 920}, "headNamePoint": {"x": 140, "y": 945}
  },
  "a01p1": {
    "temp": "1", "tempType": "page", "thumb": "img/thumb/a01p1_thumb.jpg", "maskImg": "img/tempMask/a01p1_mask.png", "isChoice": false,
    "imgPoint1": {"x": 0, "y": 0}, "imgPoint2": {"x": 640, "y": 800},
    "titleDirection": "l", "addressPoint": {"x": 40, "y": 920}, "timePoint": {"x": 40, "y": 955}, "tagPoint": {"x": 40, "y": 990},
    "textDirection": "l", "isVertical": false,
    "text1": "请填写标题", "text1Point": {"x": 40, "y": 815}, "text2": "请填写副标题", "text2Point": {"x": 40, "y": 870},
    "tipsPoint": {"x": 560, "y": 815}, "contentPoint": {"w": 560, "h": 90, "x": 40, "y": 920},
    "headImgPoint": {"w": 0, "h": 0, "x": 0, "y": 0}, "headNamePoint": {"x": 0, "y": 0}
  },
  "a01p2": {
    "temp": "2", "tempType": "page", "thumb": "img/thumb/a01p2_thumb.jpg", "maskImg": "img/tempMask/a01p2_mask.png", "isChoice": false,
    "imgPoint1": {"x": 0, "y": 230}, "imgPoint2": {"x": 640, "y": 1030},
    "titleDirection": "r", "addressPoint": {"x": 40, "y": 120}, "timePoint": {"x": 40, "y": 155}, "tagPoint": {"x": 40, "y": 190},
    "textDirection": "r", "isVertical": false,
    "text1": "请填写标题", "text1Point": {"x": 40, "y": 20}, "text2": "请填写副标题", "text2Point": {"x": 40, "y": 75},
    "tipsPoint": {"x": 560, "y": 20}, "contentPoint": {"w": 560, "h": 90, "x": 40, "y": 120},
    "headImgPoint": {"w": 0, "h": 0, "x": 0, "y": 0}, "headNamePoint": {"x": 0, "y": 0}
  },
  "a01p3": {"ref": "a01p1", "thumb": "img/thumb/a01p3_thumb.jpg", "maskImg": "img/tempMask/a01p3_mask.png", "title": "在路上"},
  "b01": {
    "temp": "0", "tempType": "cover", "thumb": "img/thumb/b01_thumb.jpg", "maskImg": "img/tempMask/b01_mask.png", "isChoice": false,
    "imgPoint1": {"x": 0, "y": 260}, "imgPoint2": {"x": 640, "y": 1030},
    "titleDirection": "l", "addressPoint": {"x": 40, "y": 30}, "timePoint": {"x": 40, "y": 70}, "tagPoint": {"x": 40, "y": 110},
    "textDirection": "l", "isVertical": false,
    "text1": "请填写标题", "text1Point": {"x": 40, "y": 30}, "text2": "请填写副标题", "text2Point": {"x": 40, "y": 90},
    "tipsPoint": {"x": 560, "y": 30}, "contentPoint": {"w": 560, "h": 100, "x": 40, "y": 130},
    "headImgPoint": {"w": 80, "h": 80, "x": 40, "y": 150}, "headNamePoint": {"x": 140, "y": 175}
  },
  "b01p1": {
    "temp": "1", "tempType": "page", "thumb": "img/thumb/b01p1_thumb.jpg", "maskImg": "img/tempMask/b01p1_mask.png", "isChoice": false,
    "imgPoint1": {"x": 160, "y": 0}, "imgPoint2": {"x": 640, "y": 1030},
    "titleDirection": "l", "addressPoint": {"x": 20, "y": 760}, "timePoint": {"x": 20, "y": 820}, "tagPoint": {"x": 20, "y": 880},
    "textDirection": "l", "isVertical": true,
    "text1": "请填写标题", "text1Point": {"x": 30, "y": 60}, "text2": "请填写副标题", "text2Point": {"x": 100, "y": 60},
    "tipsPoint": {"x": 50, "y": 950}, "contentPoint": {"w": 120, "h": 300, "x": 20, "y": 400},
    "headImgPoint": {"w": 0, "h": 0, "x": 0, "y": 0}, "headNamePoint": {"x": 0, "y": 0}
  },
  "b01p2": {
    "temp": "2", "tempType": "page", "thumb": "img/thumb/b01p2_thumb.jpg", "maskImg": "img/tempMask/b01p2_mask.png", "isChoice": false,
    "imgPoint1": {"x": 0, "y": 0}, "imgPoint2": {"x": 640, "y": 800},
    "titleDirection": "r", "addressPoint": {"x": 40, "y": 920}, "timePoint": {"x": 40, "y": 955}, "tagPoint": {"x": 40, "y": 990},
    "textDirection": "r", "isVertical": false,
    "text1": "请填写标题", "text1Point": {"x": 40, "y": 815}, "text2": "请填写副标题", "text2Point": {"x": 40, "y": 870},
    "tipsPoint": {"x": 560, "y": 815}, "contentPoint": {"w": 560, "h": 90, "x": 40, "y": 920},
    "headImgPoint": {"w": 0, "h": 0, "x": 0, "y": 0}, "headNamePoint": {"x": 0, "y": 0}
  }
}
