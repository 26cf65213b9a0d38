[
  {"name": "清新", "groupImg": "img/thumb/a01_thumb.jpg", "cover": "a01", "temps": "a01p1,a01p2,a01p3"},
  {"name": "复古", "groupImg": "img/thumb/b01_thumb.jpg", "cover": "b01", "temps": "b01p1,b01p2"}
]
